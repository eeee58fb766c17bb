/*
 * Builds and sends the start intents that drive CoreService. Each intent is limited to this app's
 * package and carries an ACTION extra that onStartCommand dispatches on. All the action names are
 * public constants built from ServiceConfig.PACKAGE_PREFIX.
 */
package com.cyvizo.runstar.merchants.im.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvizo.runstar.merchants.util.Logger;

public class ServiceIntents
{
         
  private static String TAG = ServiceIntents.class.getName();
  /**
   * The stop helpers send this action together with setPackage, which makes the intent explicit;
   * startService requires that on current Android levels.
   */
  public static final String SERVICE_ACTION = ServiceConfig.PACKAGE_PREFIX + ".service.CoreService";
  public static final String LOGIN_ACTION = ServiceConfig.PACKAGE_PREFIX + ".service.CoreService.LOGIN";
  public static final String LOGOUT_ACTION = ServiceConfig.PACKAGE_PREFIX + ".service.CoreService.LOGOUT";

  public static final String ROSTER_LIST_ACTION = ServiceConfig.PACKAGE_PREFIX + ".ROSTER_LIST";
  public static final String PRESENCE_ADD_ACTION = ServiceConfig.PACKAGE_PREFIX + ".PRESENCE_ADD";
  public static final String PRESENCE_ADDED_ACTION = ServiceConfig.PACKAGE_PREFIX + ".PRESENCE_ADDED";
  public static final String ROSTER_PRESENCE_CHANGE_ACTION = ServiceConfig.PACKAGE_PREFIX + ".ROSTER_PRESENCE_CHANGE";
  public static final String ROSTER_PRESENCE_DELETE_ACTION = ServiceConfig.PACKAGE_PREFIX + ".ROSTER_PRESENCE_DELETE";

  public static final String MESSAGE_RECEIVE_ACTION = ServiceConfig.PACKAGE_PREFIX + ".service.MessageRecevie";
  public static final String NOTIFICATION_RECEIVE_ACTION = ServiceConfig.PACKAGE_PREFIX + ".service.NotificationReceiver";
  public static final String ROSTER_RECEIVE_ACTION = ServiceConfig.PACKAGE_PREFIX + ".service.RosterRecevie";
  public static final String ROSTER_UPDATE_RECEIVE_ACTION = ServiceConfig.PACKAGE_PREFIX + ".service.RosterUpdateRecevie";


  public static void stopService(Context ctx)
  {
    String pkgName  = ctx.getPackageName();
    Intent intent = new Intent(SERVICE_ACTION);
    intent.putExtra("ACTION", "stopService");
    intent.setPackage(pkgName);
    // Merging an empty bundle adds no extras, so ACTION is still the only extra the service reads.
    intent.putExtras(new Bundle());
    ctx.startService(intent);
  }
  
  public static void stopAndClearService(Context ctx)
  {
    String pkgName  = ctx.getPackageName();
    Intent intent = new Intent(SERVICE_ACTION);
    intent.putExtra("ACTION", "stopAndClearService");
    intent.setPackage(pkgName);
    intent.putExtras(new Bundle());
    ctx.startService(intent);
  }

  /**
   * The caller's bundle is merged after ACTION is set, so it supplies the login fields, and an
   * ACTION key inside it would replace doLogin.
   */
  public static void login(Context appContext, Bundle bundle)
  {
    Logger.error(TAG,SERVICE_ACTION+"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
    String pkgName  = appContext.getPackageName();
    Intent intent = new Intent(); 
    // onStartCommand only logs the intent action and dispatches on the ACTION extra, so
    // LOGIN_ACTION and SERVICE_ACTION reach the same code.
    intent.setAction(LOGIN_ACTION);
    intent.setPackage(pkgName);
    intent.putExtra("ACTION", "doLogin");
    intent.putExtras(bundle);
    appContext.startService(intent);
  }
}
