/*
 * Empty bean class with no fields or methods.
 */
package com.example.huiyin.bean;

public class OrderInfo
{

}
