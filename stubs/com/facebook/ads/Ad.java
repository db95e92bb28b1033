// Stand-in for the Facebook Audience Network SDK (not served):
// the common type of ads passed to listeners.
package com.facebook.ads;

public interface Ad {
}
