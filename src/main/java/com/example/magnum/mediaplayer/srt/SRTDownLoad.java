/*
 * Opens a connection to the given URL and returns its response stream. The caller owns the stream
 * and must close it. It gets null when the address cannot be parsed or the connection fails.
 */
package com.example.magnum.mediaplayer.srt;

import com.example.magnum.utils.DLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SRTDownLoad
{

    public static InputStream httpDownload( String httpUrl){
        URL url = null;
        InputStream file = null;
        DLog.d ("redline", "SRTDownLoad httpUrl = " + httpUrl);

        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return null;
        }
        try {
            URLConnection conn = url.openConnection();
            // getInputStream sends the actual request. On FileNotFoundException (an HTTP 404, for
            // example) or any other IOException, file stays null and null is returned.
            file = conn.getInputStream();
            DLog.d ("redline", "SRTDownLoad file = " + file);

        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


}
