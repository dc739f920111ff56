/*
 * Extends AksClientService without adding members, under this package's name.
 */
package com.obtetix.security.api;

import com.wangyin.aks.security.api.AksClientService;

public interface SecurityService extends AksClientService {
}
