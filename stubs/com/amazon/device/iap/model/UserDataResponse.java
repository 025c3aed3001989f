// Stand-in for Amazon's in-app purchasing user-data response, written from AmazonPurchasingListener's use (none of its members are read).
package com.amazon.device.iap.model;

public class UserDataResponse {
}
