/*
 * Groups a nested lat/lng value class; inside Point2D the name Double refers to that nested class,
 * not java.lang.Double.
 */
package com.example.sport.entity;

public class Point2D {
    /**
     * 双精度坐标点
     */
    public static class Double {
        /**
         * 纬度
         */
        public double lat;
        /**
         * 经度
         */
        public double lng;

        public Double() {
        }

        public Double(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

    }
}
