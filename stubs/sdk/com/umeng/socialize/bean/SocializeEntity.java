// Stands in for SocializeEntity of the Umeng social SDK (not served by any registry): the share entity passed
// back to listeners; the app reads nothing from it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
