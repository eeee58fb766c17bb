-- Test stand-in add-on for stubs/xmpp/prosody.cfg.lua, so that the app's group chat
-- (XmppManager.createMucRoom, Smack 3.2.1) works with Prosody:
-- 1. adds to the MUC room configuration form the Openfire-style boolean fields that createMucRoom
--    answers (Smack's Form.setAnswer throws on a field the form lacks) and keeps their values;
-- 2. puts status 201 last in the room's presences (see below).
local fields = {
	"muc#roomconfig_passwordprotectedroom", "muc#roomconfig_allowinvites",
	"muc#roomconfig_enablelogging", "x-muc#roomconfig_reservednick",
	"x-muc#roomconfig_canchangenick", "x-muc#roomconfig_registration",
}

module:hook("muc-config-form", function(event)
	local extra = event.room._data.openfire_form or {}
	for _, name in ipairs(fields) do
		table.insert(event.form, { name = name, type = "boolean", label = name, value = extra[name] or false })
	end
end, 1)

for _, name in ipairs(fields) do
	module:hook("muc-config-submitted/" .. name, function(event)
		local extra = event.room._data.openfire_form or {}
		extra[name] = event.value and true or false
		event.room._data.openfire_form = extra
	end)
end

-- Smack 3.2.1 keeps only the last <status/> of a MUC presence, and MultiUserChat.create wants 201
-- there, but Prosody puts 110 after it. Move 201 to the end of the room's presences.
local room_mt = module:depends("muc").room_mt
local route_stanza = room_mt.route_stanza
function room_mt:route_stanza(stanza)
	local x = stanza.name == "presence" and stanza:get_child("x", "http://jabber.org/protocol/muc#user")
	local created
	if x then
		x:maptags(function(tag)
			if tag.name == "status" and tag.attr.code == "201" then created = tag; return nil end
			return tag
		end)
		if created then x:add_direct_child(created) end
	end
	return route_stanza(self, stanza)
end
function module.unload() room_mt.route_stanza = route_stanza end
