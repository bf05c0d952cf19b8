/*
 * Lists touch-handling outcomes, each carrying the boolean its name ends with, which val()
 * returns.
 */
package com.bratenor.infra;

	public enum OnTouchResults {
		CALCULATED_DEFAULT_FALSE(false),
		CALCULATED_DEFAULT_TRUE(true),
		CALCULATED_OPPOSITE_DEFAULT_FALSE(false),
		CALCULATED_OPPOSITE_DEFAULT_TRUE(true),
		FALSE(false),
		TRUE(true);

		private final boolean m_val;
		OnTouchResults(boolean val){
			this.m_val = val;
		}
		public boolean val(){
			return this.m_val;
		}
	}
