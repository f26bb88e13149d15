#!/usr/bin/env node
// Stand-in for the IPTV backend, which can't be had: a small working server on 127.0.0.1 that
// serves exactly the URLs that com.example.magnum.utils.UtilsPath builds, with the bodies that
// ControlHttp parses, computed from iptv-data.json and the request. Favourites, adult state,
// devices and reports live in memory while it runs. Logos and posters are generated PNGs.
// Usage: node stubs/iptv-server.js [port]   (port 0: a free one; the port is the first line printed)
'use strict';
const http = require('http');
const zlib = require('zlib');
const data = require('./iptv-data.json');

const KINDS = { 1: 'channels', 2: 'vod', 5: 'series', 3: 'music', 4: 'radio' }; // favourite kinds
const favs = {};    // "<userCode>|<kind>" -> [id]
const reports = []; // problem reports received

const find = (list, id) => list.find(x => x.id === id);
const account = code => data.accounts.find(a => a.userCode === code);
const accountById = id => data.accounts.find(a => a.userId === id);

// ---- placeholder PNGs: one solid shape, its colour from the item's position
const CRC = Array.from({ length: 256 }, (_, n) => {
  for (let k = 0; k < 8; k++) n = n & 1 ? 0xedb88320 ^ (n >>> 1) : n >>> 1;
  return n >>> 0;
});
function crc32(buf) {
  let c = 0xffffffff;
  for (const b of buf) c = CRC[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ 0xffffffff) >>> 0;
}
function chunk(type, body) {
  const len = Buffer.alloc(4), crc = Buffer.alloc(4), tb = Buffer.concat([Buffer.from(type), body]);
  len.writeUInt32BE(body.length);
  crc.writeUInt32BE(crc32(tb));
  return Buffer.concat([len, tb, crc]);
}
function hue(h) { // hue in degrees -> [r,g,b], full saturation, mid lightness
  const f = n => { const k = (n + h / 30) % 12; return Math.round(255 * (0.5 - 0.5 * Math.max(-1, Math.min(k - 3, 9 - k, 1)))); };
  return [f(0), f(8), f(4)];
}
const SHAPES = { // (x, y) in 0..1 -> inside?
  circle: (x, y) => (x - 0.5) ** 2 + (y - 0.5) ** 2 < 0.16,
  rect: (x, y) => x > 0.1 && x < 0.9 && y > 0.1 && y < 0.9,
  diamond: (x, y) => Math.abs(x - 0.5) + Math.abs(y - 0.5) < 0.42,
  triangle: (x, y) => y > 0.15 && y < 0.85 && Math.abs(x - 0.5) < (y - 0.15) * 0.6,
};
function png(w, h, shape, rgb) {
  const raw = Buffer.alloc((w * 4 + 1) * h);
  for (let y = 0; y < h; y++) for (let x = 0; x < w; x++) {
    if (!shape((x + 0.5) / w, (y + 0.5) / h)) continue;
    const o = y * (w * 4 + 1) + 1 + x * 4;
    raw[o] = rgb[0]; raw[o + 1] = rgb[1]; raw[o + 2] = rgb[2]; raw[o + 3] = 255;
  }
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 6; // 8-bit RGBA
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}
const IMAGES = { // kind -> [list, shape, width, height, hue offset]
  channels: [data.channels, 'circle', 64, 64, 0], vod: [data.vod, 'rect', 92, 136, 40],
  series: [data.series, 'diamond', 92, 136, 80], music: [data.music, 'circle', 96, 96, 160],
  radio: [data.radio, 'triangle', 96, 96, 220],
};

// ---- SubRip cues: one phrase every 5 s for 5 minutes, the language's phrases in turn
function srt(title, lang) {
  const p = data.phrases[lang], t = s => `${String(Math.floor(s / 3600)).padStart(2, '0')}:${
    String(Math.floor(s / 60) % 60).padStart(2, '0')}:${String(Math.floor(s) % 60).padStart(2, '0')},${s % 1 ? '500' : '000'}`;
  let out = '';
  for (let i = 0; i < 60; i++) {
    const s = 2 + i * 5;
    out += `${i + 1}\n${t(s)} --> ${t(s + 3.5)}\n${i ? p[i % p.length] : title}\n\n`;
  }
  return out;
}

// ---- EPG: back-to-back events from 3 days ago to 3 days ahead, on the hour grid
function epg(ch) {
  const titles = data.programmes[ch.category], idx = data.channels.indexOf(ch);
  const now = Math.floor(Date.now() / 1000), items = [];
  for (let t = Math.floor((now - 3 * 86400) / 3600) * 3600, n = idx; t < now + 3 * 86400; n++) {
    const len = [30, 60, 90, 60][n % 4] * 60, title = titles[n % titles.length];
    items.push({ event_id: `${ch.id}-${t}`, title: { en: title }, desc: { en: `${title} on ${ch.name}.` },
      subtitle: {}, start_ut: t, stop_ut: t + len });
    t += len;
  }
  return { items };
}

const episodes = s => s.seasons.flatMap((count, i) => Array.from({ length: count }, (_, e) => ({
  id: `${s.id}-${i + 1}-${e + 1}`, season: String(i + 1), number: `S${String(i + 1).padStart(2, '0')}E${String(e + 1).padStart(2, '0')}`,
  name: `Episode ${e + 1}`,
})));
const subtitles = (base, langs, id, kind) => langs.map(l => ({
  id: `${id}-${l}`, language: data.languages[l], link: `${base}/srt/${kind}/${encodeURIComponent(id)}/${l}.srt` }));
function episodeOf(id) { // "S1-2-3" -> [series, episode]
  const s = find(data.series, id.split('-')[0]);
  const e = s && episodes(s).find(x => x.id === id);
  return e ? [s, e] : null;
}
const userFavs = (code, kind) => favs[`${code}|${kind}`] || (favs[`${code}|${kind}`] = []);

// ---- routes: path -> (query, base URL) -> [status, body]; body objects are sent as JSON
const routes = {
  '/api/servers': (q, base, host) => [200, data.servers.map(s => ({ pid: s.pid, name: s.name, servers: { 1: host } }))],
  '/api/login': q => {
    const a = account(q.get('code'));
    if (!a) return [403, { error: 'unknown user code' }];
    const { devices, notifications, ...info } = a;
    return [200, [info]];
  },
  '/api/channels': (q, base) => [200, data.channels.map(c => ({
    id: c.id, name: c.name, category: c.category, language: c.language, logo: `${base}/img/channels/${c.id}.png`,
    link: `${base}/media/live/${c.id}.ts?ch=${c.id}`, dvr: c.dvr ? 'enabled' : 'disabled',
    epg: c.noEpg ? 'disabled' : `${base}/api/epg?ch=${c.id}` }))],
  '/api/vod': (q, base) => [200, data.vod.map(v => ({
    id: v.id, name: v.name, category: v.category, language: v.language, picture: `${base}/img/vod/${v.id}.png` }))],
  '/api/series': (q, base) => [200, data.series.map(s => ({ id: s.id, name: s.name, category: s.category,
    language: s.language, picture: `${base}/img/series/${s.id}.png`, year: s.year }))],
  '/api/music': (q, base) => [200, sounds(data.music, 'music', base)],
  '/api/radio': (q, base) => [200, sounds(data.radio, 'radio', base)],
  '/api/vod/detail': (q, base) => {
    const v = find(data.vod, q.get('id'));
    return v ? [200, [{ id: v.id, name: v.name, picture: `${base}/img/vod/${v.id}.png`, description: v.description,
      videoLink: `${base}/media/vod/${v.id}.mp4`, trailerLink: `${base}/media/trailer/${v.id}.mp4` }]] : [404, null];
  },
  '/api/series/detail': (q, base) => {
    const s = find(data.series, q.get('id'));
    return s ? [200, [{ id: s.id, name: s.name, picture: `${base}/img/series/${s.id}.png`, description: s.description,
      trailerLink: `${base}/media/trailer/${s.id}.mp4` }]] : [404, null];
  },
  '/api/series/episodes': (q, base) => {
    const s = find(data.series, q.get('id'));
    return s ? [200, episodes(s).map(e => ({ ...e, link: `${base}/media/episode/${e.id}.mp4` }))] : [404, null];
  },
  '/api/vod/subtitles': (q, base) => {
    const v = find(data.vod, q.get('id'));
    return v ? [200, subtitles(base, v.subtitles, v.id, 'vod')] : [404, null];
  },
  '/api/series/subtitles': (q, base) => {
    const se = episodeOf(q.get('id') || '');
    return se ? [200, subtitles(base, se[0].subtitles, se[1].id, 'episode')] : [404, null];
  },
  '/api/epg': q => {
    const c = find(data.channels, q.get('ch'));
    return c ? [200, c.noEpg ? null : epg(c)] : [404, null];
  },
  '/api/fav': q => favRoute(q, list => list),
  '/api/fav/add': q => favRoute(q, (list, id) => { if (!list.includes(id)) list.push(id); }),
  '/api/fav/delete': q => favRoute(q, (list, id) => { if (list.includes(id)) list.splice(list.indexOf(id), 1); }),
  '/api/notifications': q => userRoute(q, a => a.notifications.length ? a.notifications : null),
  '/api/report': q => userRoute(q, a => { // the same device's report again within 10 s is refused
    const now = Date.now(), last = reports.filter(r => r.userId === a.userId && r.sn === q.get('sn')).pop();
    if (last && now - last.time < 10000) return [{ Message: 'refused: reported already' }];
    reports.push({ userId: a.userId, sn: q.get('sn'), time: now });
    return [{ Message: 'ok' }];
  }),
  '/api/adult': q => userRoute(q, a => { // toggles, answers the new state
    a.adult = a.adult === '1' ? '0' : '1';
    return [{ adult: a.adult }];
  }),
  '/api/devices': q => userRoute(q, a => a.devices.map(d => ({ id: d.id, brand: d.brand, model: d.model }))),
  '/api/devices/delete': q => userRoute(q, a => {
    const i = a.devices.findIndex(d => d.id === q.get('id'));
    if (i < 0) return undefined;
    a.devices.splice(i, 1);
    return [{ Message: 'ok' }];
  }),
};
function sounds(list, kind, base) {
  return list.map(m => ({ id: m.id, name: m.name, category: m.category, language: m.language,
    picture: `${base}/img/${kind}/${m.id}.png`, link: `${base}/media/${kind}/${m.id}.mp3` }));
}
function userRoute(q, fn) {
  const a = accountById(q.get('user'));
  if (!a) return [403, { error: 'unknown user' }];
  const body = fn(a);
  return body === undefined ? [404, null] : [200, body];
}
// get answers [{id}]; add and delete need an id of that kind's list and answer "ok"
function favRoute(q, fn) {
  const code = q.get('code'), kind = KINDS[q.get('kind')], id = q.get('id');
  if (!account(code)) return [403, { error: 'unknown user code' }];
  if (!kind) return [400, { error: 'unknown kind' }];
  const list = userFavs(code, q.get('kind'));
  if (q.has('id')) {
    if (!find(data[kind], id)) return [404, null];
    fn(list, id);
    return [200, [{ Message: 'ok' }]];
  }
  return [200, list.map(x => ({ id: x }))];
}

// media, images and subtitle files: /<what>/<kind>/<id>.<ext>
function file(path) {
  let m = path.match(/^\/img\/(\w+)\/([^/]+)\.png$/);
  if (m && IMAGES[m[1]]) {
    const [list, shape, w, h, off] = IMAGES[m[1]], i = list.findIndex(x => x.id === m[2]);
    return i < 0 ? null : ['image/png', png(w, h, SHAPES[shape], hue((off + i * 137) % 360))];
  }
  m = path.match(/^\/srt\/(vod|episode)\/([^/]+)\/(\w+)\.srt$/);
  if (m) {
    const id = decodeURIComponent(m[2]), v = m[1] === 'vod' ? find(data.vod, id) : episodeOf(id);
    const item = m[1] === 'vod' ? v : v && v[0];
    if (!item || !item.subtitles.includes(m[3])) return null;
    const title = m[1] === 'vod' ? item.name : `${item.name} ${v[1].number}`;
    return ['application/x-subrip; charset=utf-8', Buffer.from(srt(title, m[3]))];
  }
  m = path.match(/^\/media\/(live|vod|trailer|episode|music|radio)\/([^/]+)\.(ts|mp4|mp3)$/);
  if (m) {
    const ok = { live: () => find(data.channels, m[2]), vod: () => find(data.vod, m[2]),
      trailer: () => find(data.vod, m[2]) || find(data.series, m[2]), episode: () => episodeOf(m[2]),
      music: () => find(data.music, m[2]), radio: () => find(data.radio, m[2]) }[m[1]]();
    const type = { ts: 'video/mp2t', mp4: 'video/mp4', mp3: 'audio/mpeg' }[m[3]];
    return ok ? [type, Buffer.from(`stand-in ${m[1]} stream ${m[2]}\n`)] : null;
  }
  return null;
}

const server = http.createServer((req, res) => {
  const host = req.headers.host || `127.0.0.1:${server.address().port}`;
  const url = new URL(req.url, `http://${host}`), route = routes[url.pathname];
  let status, type, body;
  if (route) {
    const [s, b] = route(url.searchParams, `http://${host}`, host);
    status = s; type = 'application/json; charset=utf-8';
    body = Buffer.from(JSON.stringify(b));
  } else {
    const f = file(url.pathname);
    [status, type, body] = f ? [200, ...f] : [404, 'text/plain; charset=utf-8', Buffer.from('not found\n')];
  }
  res.writeHead(status, { 'Content-Type': type, 'Content-Length': body.length });
  res.end(req.method === 'HEAD' ? undefined : body);
});
server.listen(Number(process.argv[2] || 8090), '127.0.0.1', () => console.log(server.address().port));
