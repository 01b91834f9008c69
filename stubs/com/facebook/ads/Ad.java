// Stand-in for the Facebook Audience Network SDK (not served): no ad ever loads. Members the app calls only.
package com.facebook.ads;

public interface Ad {
}
