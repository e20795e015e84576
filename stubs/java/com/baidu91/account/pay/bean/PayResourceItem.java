package com.baidu91.account.pay.bean;

/** Stand-in for the payment SDK's item of a multi-item purchase. */
public class PayResourceItem {
}
