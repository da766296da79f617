/*
 * Imports range spots into the database for one range id, either from CSV text passed in directly
 * or from data the server broker fetches by resource identifier. importForGuid fetches the data
 * and then delegates to importFor. A guid import therefore logs its timing twice: once for the
 * inner CSV import and once for the whole call. Every pass through importFor reports an analytics
 * event, whether the database command succeeds or throws.
 */
package com.calnenia.preflopplus.ranges;

import android.content.Context;

import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import org.apache.commons.lang3.StringUtils;

public class ImportRangeService {

	private final Context context;
	private final PreflopPlusServerBroker serverBroker;
	private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

	public ImportRangeService(Context context) {
		this.context = context;
		this.serverBroker = new PreflopPlusServerBroker(context);
		this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
	}
	
	public int importFor(Long rangeId, String rangeCsv) {
		long startTime = System.currentTimeMillis();
		try {
			ImportRangeDatabaseCommand command = new ImportRangeDatabaseCommand(rangeCsv, rangeId);
			return new DatabaseCommandExecutor(context).execute(command);
		} finally {
			this.analyticsReporter.rangeImported();
			long timeTaken = System.currentTimeMillis() - startTime;
			PreFlopPlusLogger.i("Range Spots finished import in [" + timeTaken + "]ms");
		}
	}

	public int importForGuid(Long rangeId, String guidResourceIdentifier) {
		long startTime = System.currentTimeMillis();
		try {
			// A null or blank identifier returns 0 without contacting the server, and no analytics
			// event is sent because importFor is never reached.
			if (StringUtils.isBlank(guidResourceIdentifier)) {
				return 0;
			}
			// Whatever the broker returns is passed unchanged as the CSV text, so the import
			// command handles any empty or odd payload.
			String data = serverBroker.restoreRangeSpot(guidResourceIdentifier);
			return importFor(rangeId, data);
		} finally {
			long timeTaken = System.currentTimeMillis() - startTime;
			PreFlopPlusLogger.i("Range Spots finished import in [" + timeTaken + "]ms");
		}
	}
}
