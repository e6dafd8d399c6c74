package com.evronia.util;

/**
 * Managed bean that can display reports
 *
 */
public interface IReportManagedBean {

	/** the 'result' to display the report in the current Browser-window
	 *
	 * @return String to trigger the navigation which displays the report
	 */
	public String actionViewReport();


	/** Prepares the report for display
	 * @return String to trigger the navigation to display the report
	 */
	public String actionPrepareReport();

}
