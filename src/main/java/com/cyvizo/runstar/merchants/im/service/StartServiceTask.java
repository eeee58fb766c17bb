package com.cyvizo.runstar.merchants.im.service;

/**
 * Lets start2 run on the service's executor instead of inside onCreate.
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
    this.service.start2();
  }
}
