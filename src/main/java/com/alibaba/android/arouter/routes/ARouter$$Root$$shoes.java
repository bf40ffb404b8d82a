/*
 * Points the route group "shoes" at its route class. A rename has to be repeated in
 * BaseApplication's ROUTE_ROOTS strings.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the shoes module.
 */
public class ARouter$$Root$$shoes implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("shoes", ARouter$$Group$$shoes.class);
  }
}
