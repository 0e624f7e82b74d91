/*
 * Bean holding upload progress; init zeroes attempts and state and clears closeDay, leaving
 * lastTime untouched.
 */
package app.tracking.model;

import com.quatetor.common.bean.Bean;

public class UploadState extends Bean {
    public int attempts;
    public long lastTime;
    public int state;
    public String closeDay;

    @Override
    public void init() {
        super.init();
        this.attempts = 0;
        this.state = 0;
        this.closeDay = null;
    }
}
