package com.veltero.zhinenghuohua.image.model;

/**
 * Animal recognition reply.
 */
public class AnimalInfo extends PlantInfo {
}
