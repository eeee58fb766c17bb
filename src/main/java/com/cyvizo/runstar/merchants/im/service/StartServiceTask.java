package com.cyvizo.runstar.merchants.im.service;

/**
 * Lets CoreService.start run on the service's executor instead of inside onCreate.
 */
class StartServiceTask
implements Runnable
{
  final CoreService service;

  StartServiceTask(CoreService service)
  {
    this.service = service;
  }

  @Override
  public void run() {
    this.service.start();
  }
}
