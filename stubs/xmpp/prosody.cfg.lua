-- Prosody configuration for tests: the app's chat server stand-in, run by stubs/serve (not a
-- production setup). Plain c2s on 127.0.0.1:5222, non-SASL login (XEP-0078), no TLS, no s2s.
-- Runtime files go to $STUBS_XMPP_TMP (stubs/serve sets it to its temp dir).
local tmp = ENV_STUBS_XMPP_TMP or "/tmp/stubs-xmpp"
local here = debug.getinfo(1, "S").source:match("^@(.*)/[^/]*$") or "."

run_as_root = true
daemonize = false
pidfile = tmp .. "/prosody.pid"
data_path = tmp .. "/data"
log = { { levels = { min = "info" }, to = "file", filename = tmp .. "/prosody.log" } }
plugin_paths = { here }
certificates = tmp -- none: no TLS

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_disabled = { "s2s", "s2s_auth_certs" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

modules_enabled = {
	"roster"; "legacyauth"; "vcard"; "offline"; "presence"; "message"; "iq"; "disco"; "ping";
	"legacy_errors"; -- beside this file: errors as Smack 3.2.1 reads them (conflict, 401)
}

VirtualHost "im-server.example"

-- Group chat (XmppManager.createMucRoom). mod_muc_openfire_form (beside this file) adds the
-- Openfire room-config fields that createMucRoom answers and Prosody's form lacks.
Component "conference.im-server.example" "muc"
	modules_enabled = { "muc_openfire_form" }
	restrict_room_creation = false
