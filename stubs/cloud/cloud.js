'use strict';
/*
 * Stand-in for the video cloud that com.easefun.polyvsdk.SDKUtil calls at addresses fixed in its
 * code; the real cloud cannot be reached from here. Written from SDKUtil's calls alone.
 *
 *   node stubs/cloud/cloud.js [port]      (port 80 when not given; port 80 needs root)
 *
 * The cloud's host names (v.polyv.net, v3.polyv.net, prtas.videocc.net) are pointed at this
 * machine by the hosts file beside this script, handed to Java as -Djdk.net.hosts.file=stubs/cloud/hosts.
 *
 * - GET /userjson/<userId>.js       the user and its videos, a JSON object
 * - GET /uc/video/info?vids=a,b     the listed videos that exist, a JSON array
 * - GET /videojson/<vid>.js         the video, a JSON object
 * - GET /v1/view?pid=&uid=&vid=&flow=&pd=&sd=&ts=&sign=   a view report, kept in memory; 200
 * An unknown user or vid is refused with 404, a missing parameter with 400 (text/plain).
 * Videos and users come from data.json beside this file, read at every start.
 */

const http = require('http');
const fs = require('fs');
const path = require('path');

const PORT = process.argv[2] === undefined ? 80 : Number(process.argv[2]);
if (!Number.isInteger(PORT) || PORT < 1 || PORT > 65535) {
  console.error('usage: node cloud.js [port]   (port 1-65535, default 80)');
  process.exit(2);
}
const DATA = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const views = []; // every view report

function videoOf(vid) {
  return DATA.videos.find((v) => v.vid === vid);
}

// Answers a request: [status, body]; a body that is not a string is sent as JSON.
function answer(url) {
  const q = url.searchParams;
  let m = /^\/userjson\/([^/]+)\.js$/.exec(url.pathname);
  if (m) {
    const user = DATA.users.find((u) => u.userid === m[1]);
    if (!user) return [404, 'unknown user ' + m[1]];
    return [200, Object.assign({}, user, { videos: DATA.videos.filter((v) => v.userid === user.userid) })];
  }
  if (url.pathname === '/uc/video/info') {
    if (!q.get('vids')) return [400, 'missing vids'];
    return [200, q.get('vids').split(',').map(videoOf).filter((v) => v)];
  }
  m = /^\/videojson\/([^/]+)\.js$/.exec(url.pathname);
  if (m) {
    const video = videoOf(m[1]);
    return video ? [200, video] : [404, 'unknown vid ' + m[1]];
  }
  if (url.pathname === '/v1/view') {
    for (const name of ['pid', 'vid', 'pd', 'sd', 'ts', 'sign']) {
      if (!q.get(name)) return [400, 'missing ' + name];
    }
    if (!videoOf(q.get('vid'))) return [404, 'unknown vid ' + q.get('vid')];
    views.push(Object.assign(Object.fromEntries(q), { time: new Date().toISOString() }));
    return [200, ''];
  }
  return [404, 'no such address ' + url.pathname];
}

const server = http.createServer((req, res) => {
  let status;
  let body;
  if (req.method !== 'GET') [status, body] = [405, 'use GET'];
  else {
    try {
      [status, body] = answer(new URL(req.url, 'http://' + (req.headers.host || 'localhost')));
    } catch (e) {
      [status, body] = [400, 'bad address'];
    }
  }
  const json = typeof body !== 'string';
  res.writeHead(status, { 'Content-Type': (json ? 'application/json' : 'text/plain') + '; charset=utf-8' });
  res.end(json ? JSON.stringify(body) : body);
});

server.on('error', (e) => {
  console.error('video cloud stand-in cannot listen on 127.0.0.1:' + PORT + ': ' + e.message);
  process.exit(1);
});

server.listen(PORT, '127.0.0.1', () => {
  console.log('video cloud stand-in listening on http://127.0.0.1:' + PORT + '/');
});

for (const sig of ['SIGINT', 'SIGTERM']) {
  process.on(sig, () => process.exit(0));
}
