/*
 * Assigns the given repository to the receiver's oneHourRepository field, replacing any earlier
 * value. A null receiver throws NullPointerException.
 */
package app.notification.alarm;

import link.mikan.mikanandroid.notification.local.AlarmReceiver;

import repository.OneHourTotalReviewWordsRepositoryImpl;

public final class ReceiverFieldSetter {
	public static void setComponent(
					final AlarmReceiver receiver, final OneHourTotalReviewWordsRepositoryImpl oneHourRepository) {
		receiver.oneHourRepository = oneHourRepository;
	}

}
