/*
 * Names the column that the provider fills with the calling package on insert.
 */
package br.com.calnolio.selvetix.datacontainer.data.commom

internal const val APPLICATION_ID = "application_id"
