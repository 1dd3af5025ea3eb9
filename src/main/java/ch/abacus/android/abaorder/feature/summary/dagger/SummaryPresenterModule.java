/*
 * Supplies the order document id given at construction to the graph, so the presenter learns which
 * order it works on.
 */
package ch.abacus.android.abaorder.feature.summary.dagger;

import android.support.annotation.NonNull;

import dagger.Module;
import dagger.Provides;

@Module
public class SummaryPresenterModule {

	@NonNull
	private final String orderDocumentId;

	public SummaryPresenterModule(@NonNull String orderDocumentId) {
		this.orderDocumentId = orderDocumentId;
	}

	@Provides
	@NonNull
	String provideOrderDocumentId() {
		return orderDocumentId;
	}
}
