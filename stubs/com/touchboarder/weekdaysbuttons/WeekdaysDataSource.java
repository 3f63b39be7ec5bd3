// Stand-in for the WeekdaysButtons library, which is not served here. TrainsAdapter only declares
// a field of this type and calls nothing on it.
package com.touchboarder.weekdaysbuttons;

public class WeekdaysDataSource {
}
