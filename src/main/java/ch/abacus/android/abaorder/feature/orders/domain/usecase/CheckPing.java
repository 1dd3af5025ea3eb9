/*
 * Keeps one ping document for the "abaservice" type in the ping repository and refreshes its
 * pinged-at time once that time is stale. executeUseCase looks the document up by type and creates
 * it when it is absent. Otherwise it writes the current time back only if the stored time is
 * missing or older than seven days.
 */
package ch.abacus.android.abaorder.feature.orders.domain.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.ping.Ping;
import ch.abacus.android.abaorder.data.ping.PingCreator;
import ch.abacus.android.abaorder.data.ping.PingRepository;
import ch.abacus.android.abaorder.data.ping.PingType;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Use case that creates the ping document, or refreshes its timestamp once it is older than the update interval.
 */
public class CheckPing extends UseCase<CheckPing.CheckPingRequestValues, CheckPing.CheckPingResponseValue> {

    /**
     * Age in days after which a stored ping time counts as stale. It is subtracted from the
     * current time to get the cut-off.
     */
    private static final int UPDATE_INTERVAL_DAYS = 7;
    @NonNull
    private final PingRepository pingRepository;

    public CheckPing(@NonNull final PingRepository pingRepository) {
        this.pingRepository = pingRepository;
    }

    @Override
    protected void executeUseCase(final CheckPingRequestValues requestValues) {
        final Date now = new Date();
        // The same "abaservice" string is used here for the lookup and below for creation, so the
        // two must stay equal or a new document is created on every run.
        Ping ping = pingRepository.get(PingType.getDocumentType("abaservice"));

        if (ping == null) {
            ping = PingCreator.create("abaservice");
            pingRepository.createDocument(ping);
        } else {
            final Date lastPing = ping.getPingedAt();
            final Date oneIntervalAgo = DateUtils.addDays(now, -UPDATE_INTERVAL_DAYS);

            // Strictly before means a ping exactly at the cut-off is kept. Example: noon on the
            // 10th gives a cut-off of noon on the 3rd, so a ping at 11:00 on the 3rd is rewritten
            // and one at noon is not.
            if (lastPing == null || lastPing.before(oneIntervalAgo)) {
                ping.setPingedAt(now);
                pingRepository.updateDocument(ping);
            }
        }
    }

    public static final class CheckPingRequestValues implements UseCase.RequestValues { }

    public static final class CheckPingResponseValue implements UseCase.ResponseValue { }


}
