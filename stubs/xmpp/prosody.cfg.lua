-- The app's chat server (XMPP domain "yiwu", groups on "linktimegroup.yiwu"), loopback only, no TLS.
-- start.sh sets PROSODY_DATA (storage folder) and XMPP_PORT.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT) or 5222 }
data_path = ENV_PROSODY_DATA
certificates = ENV_PROSODY_DATA
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "offline" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
log = { info = "*console" }

VirtualHost "yiwu"

Component "linktimegroup.yiwu" "muc"
    muc_room_locking = false
