/*
 * Thin wrappers that convert objects to JSON and back, using a new Gson instance on each call.
 * They also read a List of a given element class through a hand-built ParameterizedType.
 */
package com.torlemex.baselib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {

    public static <T> String jsonToString(T data) {
        Gson gson = new Gson();
        return gson.toJson(data);
    }

    public static <T> T stringToJson(String string, Class<T> tClass) {
        Gson gson = new Gson();
        return gson.fromJson(string, tClass);
    }

    public static <T> List<T> stringToListJson(String string, Class<T> tClass) {

        // A Class alone loses the element type to erasure, so this type tells Gson to read
        // List<tClass> and build tClass elements instead of generic maps.
        GsonParameterizedType type = new GsonParameterizedType(tClass);
        Gson gson = new Gson();

        return gson.fromJson(string, type);
    }

    //解析list的实现原理, 声明类型
    private static class GsonParameterizedType implements ParameterizedType {
        private Class zClass;
        GsonParameterizedType(Class zClass){
            this.zClass = zClass;
        }
        @Override
        @NonNull
        public Type[] getActualTypeArguments() {
            return new Type[]{zClass};
        }

        @Override
        @NonNull
        public Type getRawType() {
            return List.class;
        }

        @Nullable
        @Override
        public Type getOwnerType() {
            // Null owner, because List is a top-level type.
            return null;
        }
    }
}
