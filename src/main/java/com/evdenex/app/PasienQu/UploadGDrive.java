/*
 * Declares a class with no fields or methods.
 */
package com.evdenex.app.PasienQu;

public class UploadGDrive {
}
