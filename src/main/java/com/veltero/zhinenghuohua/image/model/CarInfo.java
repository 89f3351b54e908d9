package com.veltero.zhinenghuohua.image.model;

/**
 * Car recognition reply.
 */
public class CarInfo extends PlantInfo {
}
