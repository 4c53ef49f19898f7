// Stand-in for Amazon in-app purchasing: the answer to a user data request (never requested).
package com.amazon.device.iap.model;

/**
 * This holds nothing, unlike Amazon's, which carries a request status and user data.
 */
public class UserDataResponse {
}
