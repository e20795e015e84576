package com.baidu91.account.pay.bean;

/** Stand-in for the payment SDK's pay settings. */
public class PayConfig {
}
