/*
 * Stand-in for the QQ sign-in SDK's error (com.tencent.tauth.UiError).
 */
package com.tencent.tauth;

/**
 * No fields here; the SDK's UiError carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
