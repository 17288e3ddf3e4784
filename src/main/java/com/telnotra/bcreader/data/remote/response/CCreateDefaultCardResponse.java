/*
 * Empty response type with no fields, so no reply data is kept.
 */
package com.telnotra.bcreader.data.remote.response;

public class CCreateDefaultCardResponse {
}
