/*
 * Declares an empty class with no fields or methods.
 */
package com.garlatia.indiaoffers.service;

public class NotificationService
{
}
