// Stand-in for the Easemob chat SDK's com.easemob.chat.NotificationCompat: hands on to the support library's NotificationCompat.
package com.easemob.chat;

import android.content.Context;

public class NotificationCompat {

	public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public Builder setSmallIcon(int icon) {
			super.setSmallIcon(icon);
			return this;
		}

		@Override
		public Builder setWhen(long when) {
			super.setWhen(when);
			return this;
		}

		@Override
		public Builder setAutoCancel(boolean autoCancel) {
			super.setAutoCancel(autoCancel);
			return this;
		}
	}
}
