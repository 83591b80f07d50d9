// Stand-in for the app's web service (POST /Oplus/<name>.php, kept in PostgreSQL) plus a local
// Parse Server at /parse, used only so the app runs and is tested on this machine (127.0.0.1).
const express = require('express');
const fs = require('fs');
const path = require('path');
const { Pool } = require('pg');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = +(process.env.OMEGAPLUS_PORT || 8640);
const databaseURI = process.env.OMEGAPLUS_DB
  || `postgres://postgres@127.0.0.1:${process.env.OMEGAPLUS_PG_PORT || 54329}/omegaplus`;
const base = `http://127.0.0.1:${port}/parse`;
const appId = 'omegaplus', clientKey = 'omegaplus-client-key';
const masterKey = process.env.OMEGAPLUS_MASTER_KEY || 'omegaplus-master-key';
const pool = new Pool({ connectionString: databaseURI });
const q = (sql, params) => pool.query(sql, params).then(r => r.rows);
let ready = false;

const TABLES = `
CREATE TABLE IF NOT EXISTS areas (id serial PRIMARY KEY, areaname text NOT NULL);
CREATE TABLE IF NOT EXISTS users (deviceid text PRIMARY KEY, uniqueid text, itsid text, fullname text,
  address text, city text, area text, phoneno text, email text, phoneinfo text, objectid text,
  updated timestamptz NOT NULL DEFAULT now());
CREATE TABLE IF NOT EXISTS contact_messages (id serial PRIMARY KEY, name text, phoneno text, subject text,
  message text, email text, time text, itsid text, created timestamptz NOT NULL DEFAULT now());
CREATE TABLE IF NOT EXISTS messages (msgid serial PRIMARY KEY, area text NOT NULL, title text, message text,
  inserttime text NOT NULL DEFAULT to_char(now(), 'DD-MM-YYYY HH12:MI AM'),
  appupdate text NOT NULL DEFAULT 'F', newads text NOT NULL DEFAULT 'F', impmsg text NOT NULL DEFAULT 'F');
CREATE TABLE IF NOT EXISTS welcome (id serial PRIMARY KEY, msg text NOT NULL);
CREATE TABLE IF NOT EXISTS appupdate (id serial PRIMARY KEY, versioncode int NOT NULL, versionname text, updatemsg text);
CREATE TABLE IF NOT EXISTS impmsg (id serial PRIMARY KEY, title text, msg text);`;

async function seedTables() {
  await pool.query(TABLES);
  const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
  for (const [table, rows] of Object.entries(data)) {
    if ((await q(`SELECT count(*)::int AS n FROM ${table}`))[0].n > 0) continue;
    for (const row of rows) {
      const cols = Object.keys(row);
      await q(`INSERT INTO ${table} (${cols.join(', ')}) VALUES (${cols.map((c, i) => '$' + (i + 1)).join(', ')})`,
        cols.map(c => row[c]));
    }
  }
}

const MSG_COLS = `msgid AS "MsgId", title, message, inserttime,
  appupdate AS "AppUpdate", newads AS "NewAds", impmsg AS "ImpMsg"`;
const routes = {
  Fetch_Areas: () => q('SELECT areaname FROM areas ORDER BY id'),
  Insert_UserData: async b => {
    if (!b.DeviceID) return null;
    await q(`INSERT INTO users (deviceid, uniqueid, itsid, fullname, address, city, area, phoneno, email, phoneinfo, objectid)
      VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11)
      ON CONFLICT (deviceid) DO UPDATE SET uniqueid = $2, itsid = $3, fullname = $4, address = $5, city = $6,
      area = $7, phoneno = $8, email = $9, phoneinfo = $10, objectid = $11, updated = now()`,
    [b.DeviceID, b.UniqueID, b.ITSID, b.Fullname, b.Address, b.City, b.Area, b.PhoneNo, b.Email, b.PhoneInfo, b.ObjectId]);
  },
  Fetch_UserData: b => q(`SELECT coalesce(fullname, '') AS "Fullname", coalesce(address, '') AS "Address",
    coalesce(city, '') AS "City", coalesce(email, '') AS "Email", coalesce(phoneno, '') AS "Phone",
    coalesce(itsid, '') AS "ITSID", coalesce(area, '') AS "Area" FROM users WHERE deviceid = $1`, [String(b.DeviceID)]),
  Insert_ContactUs: async b => {
    await q('INSERT INTO contact_messages (name, phoneno, subject, message, email, time, itsid) VALUES ($1, $2, $3, $4, $5, $6, $7)',
      [b.Name, b.PhoneNo, b.Subject, b.Message, b.Email, b.Time, b.Itsid]);
  },
  Fetch_WelcomeMsg: () => q('SELECT msg FROM welcome ORDER BY id DESC LIMIT 1'),
  getAllMessage: b => q(`SELECT ${MSG_COLS} FROM messages WHERE area = $1 ORDER BY msgid`, [String(b.area)]),
  getMessageAfterId: b => q(`SELECT ${MSG_COLS} FROM messages WHERE area = $1 AND msgid > $2 ORDER BY msgid`,
    [String(b.area), parseInt(b.msgid, 10) || 0]),
  Fetch_AppUpdate: () => q(`SELECT versioncode AS "VersionCode", versionname AS "VersionName",
    updatemsg AS "UpdateMsg" FROM appupdate ORDER BY id DESC LIMIT 1`),
  Fetch_ImpMsgAlert: () => q('SELECT title AS "Title", msg AS "Msg" FROM impmsg ORDER BY id DESC LIMIT 1'),
};

// Creates the sponsor images through Parse's REST API when the class is empty.
async function seedParse() {
  const call = async (p, body, type = 'application/json') => {
    const res = await fetch(base + p, { method: body ? 'POST' : 'GET', body,
      headers: { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey, 'Content-Type': type } });
    if (!res.ok) throw new Error(`${p}: ${res.status} ${await res.text()}`);
    return res.json();
  };
  if ((await call('/classes/PremiumAdvertisements?limit=0&count=1')).count > 0) return;
  for (const [Name, png] of [['Sponsor A', 'sponsor-a.png'], ['Sponsor B', 'sponsor-b.png']]) {
    const file = await call('/files/' + png, fs.readFileSync(path.join(__dirname, png)), 'image/png');
    await call('/classes/PremiumAdvertisements',
      JSON.stringify({ Name, Approved: true, Images: { __type: 'File', name: file.name, url: file.url } }));
    await new Promise(r => setTimeout(r, 20));
  }
  await call('/classes/PremiumAdvertisements', JSON.stringify({ Name: 'Sponsor hidden', Approved: false }));
}

async function main() {
  await seedTables();
  const api = new ParseServer({
    databaseURI, appId, clientKey, masterKey, serverURL: base, publicServerURL: base,
    allowClientClassCreation: true, filesAdapter: new FSFilesAdapter(), fileUpload: { enableForPublic: true },
  });
  await api.start();
  const app = express();
  app.get('/ready', (req, res) => res.status(ready ? 200 : 503).json({ status: ready ? 'ok' : 'starting' }));
  app.post('/Oplus/:name.php', express.json({ type: () => true }), async (req, res) => {
    const route = routes[req.params.name];
    if (!route) return res.status(404).json({ msg: 'Unknown service' });
    const rows = await route(req.body || {});
    if (rows === null) res.json({ msg: 'Missing data' });
    else if (!rows) res.json({ msg: 'Success' });
    else if (rows.length) res.json({ msg: 'Success', requestDetails: rows });
    else res.json({ msg: 'No Data Found' });
  });
  app.use('/parse', api.app);
  app.use((err, req, res, next) => {
    console.error(err);
    res.status(err.status || 500).json({ msg: 'Error: ' + err.message });
  });
  const server = app.listen(port, '127.0.0.1');
  api.server = server;
  await new Promise((resolve, reject) => server.once('listening', resolve).once('error', reject));
  await seedParse();
  ready = true;
  console.log(`ready on http://127.0.0.1:${port}`);
  const stop = () => {
    setTimeout(() => process.exit(0), 3000).unref();
    Promise.allSettled([api.handleShutdown(), pool.end()]).then(() => process.exit(0));
    server.closeAllConnections();
  };
  process.on('SIGTERM', stop).on('SIGINT', stop);
}

main().catch(err => { console.error(err); process.exit(1); });
