package com.baidu91.account.pay.model;

/** Stand-in for the payment SDK's share details of a purchase. */
public class ShareInfo {
}
