package com.example.util;

import java.lang.reflect.Field;

public class PrintAllFields {
    public static void print(Object object){
        try {
            String name = object.getClass().getName();
            System.out.println("============="+name+"===============");
            // Only fields declared by the runtime class itself, not inherited ones.
            Class zz =  Class.forName(name);
            Field[] field = zz.getDeclaredFields();
            for(Field f:field){
                f.setAccessible(true);      //private 属性 不加这个不能打印
            }
            for(Field f:field){
                // Keeps the text after the last dot, the bare field name.
                String  aa = f.toString().substring( f.toString().lastIndexOf(".")+1);
                System.out.println(aa+ " --> " +  f.get(object));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
