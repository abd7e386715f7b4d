/*
 * Prints each field declared by the object's own class, as name then value, to standard output.
 * Any exception is printed as a stack trace rather than thrown.
 */
package com.example.util;

import java.lang.reflect.Field;

public class PrintAllFields {
    public static void print(Object object){
        try {
            String name = object.getClass().getName();
            System.out.println("============="+name+"===============");
            Class type =  Class.forName(name);
            Field[] fields = type.getDeclaredFields();
            for(Field f:fields){
                f.setAccessible(true);      //private 属性 不加这个不能打印
            }
            for(Field f:fields){
                // Field.toString ends with the qualified field name, so the text after the last
                // dot is the bare name.
                String  fieldName = f.toString().substring( f.toString().lastIndexOf(".")+1);
                System.out.println(fieldName+ " --> " +  f.get(object));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
