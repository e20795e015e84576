package com.baidu91.account.pay.bean;

/**
 * Stand-in for the payment SDK's pay settings; nothing reads them yet.
 */
public class PayConfig {
}
