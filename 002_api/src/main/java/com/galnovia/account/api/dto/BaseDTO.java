package com.galnovia.account.api.dto;

import java.io.Serializable;

/**
 * support serializable base dto
 */
public class BaseDTO implements Serializable {
}
