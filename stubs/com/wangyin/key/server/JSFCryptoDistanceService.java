/*
 * Stand-in for the key service's remote interface (outside code no registry serves). The project
 * only hands the consumer proxy to DeviceCryptoService and calls no method on it.
 */
package com.wangyin.key.server;

public interface JSFCryptoDistanceService {
}
