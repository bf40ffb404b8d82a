/*
 * Maps the group name "activity" to its route class. BaseApplication registers this root by its
 * full name, so renaming it means changing ROUTE_ROOTS too.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the activitylib module.
 */
public class ARouter$$Root$$activitylib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("activity", ARouter$$Group$$activity.class);
  }
}
