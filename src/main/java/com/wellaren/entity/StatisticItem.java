/*
 * A name and value pair, both held as strings.
 */
package com.wellaren.entity;

public final class StatisticItem {
    public String name;
    public String value;
}
