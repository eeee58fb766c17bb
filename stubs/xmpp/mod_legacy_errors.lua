-- Test stand-in add-on for stubs/xmpp/prosody.cfg.lua: Prosody's errors in the form the app
-- (Smack 3.2.1, written against a server that sends them so) reads them.
-- 1. A replaced session ends with <conflict/> then <text/>, and Smack takes the last child of
--    <stream:error> as its code ("text"): drop the text, so the app sees "conflict" (2014) and
--    Smack's reconnection leaves the replaced session closed.
-- 2. A refused login (XEP-0078) gets the legacy code="401" beside <not-authorized/>, which the
--    app looks for (2008); Prosody sends no legacy codes.
local filters = require "util.filters";

module:hook("pre-session-close", function(event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition == "conflict" then
		event.reason = { condition = "conflict" };
	end
end);

local function legacy_code(stanza, session)
	if session.host == module.host and stanza.name == "iq" and stanza.attr.type == "error" then
		local err = stanza:get_child("error");
		if err and not err.attr.code and err:get_child("not-authorized", "urn:ietf:params:xml:ns:xmpp-stanzas") then
			err.attr.code = "401";
		end
	end
	return stanza;
end

local function add_filter(session)
	filters.add_filter(session, "stanzas/out", legacy_code);
end

function module.load()
	filters.add_filter_hook(add_filter);
end

function module.unload()
	filters.remove_filter_hook(add_filter);
end
