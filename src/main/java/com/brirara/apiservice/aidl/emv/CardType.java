package com.brirara.apiservice.aidl.emv;

/**
 * card-type
 *
 */
public interface CardType {
}
