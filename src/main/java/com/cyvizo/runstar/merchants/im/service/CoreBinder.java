/*
 * Binder returned to clients from onBind. It forwards the chat user setting and the state query to
 * the owning CoreService.
 */
package com.cyvizo.runstar.merchants.im.service;

import com.cyvizo.ipc.aidl.PluginService.ChatServiceStub;

class CoreBinder extends ChatServiceStub {
	final CoreService service;

	CoreBinder(CoreService service) {
		this.service = service;
	}

	@Override
	public void setChatUser(String currentUser) {
		this.service.setCurrentUser(currentUser);
	}

	@Override
	public int getServiceState() {
		return this.service.getServiceState();
	}
}
