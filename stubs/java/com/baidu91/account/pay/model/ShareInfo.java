package com.baidu91.account.pay.model;

/**
 * Stand-in for the payment SDK's share details of a purchase; opaque to the app.
 */
public class ShareInfo {
}
