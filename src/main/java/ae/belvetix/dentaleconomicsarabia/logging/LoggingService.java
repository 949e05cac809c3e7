/*
 * Builds client events one field at a time and reports each one through DpsLog under the ANALYTICS
 * category. Callers get a fresh LogBuilder from createLogBuilder, chain its setters, then call
 * send. The enums name the events, error types and reasons a builder can carry.
 */
package ae.belvetix.dentaleconomicsarabia.logging;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Client-event logging: a builder collects one event's fields and send() reports it (the logging
 * backend is a stand-in: the log).
 */
@Singleton
public class LoggingService
{
	public enum ClientEvent
	{
		VIEWER_ARTICLE_ERROR
	}

	public enum ClientEventErrorType
	{
		MISSING_DATA,
		XML_PARSE
	}

	public enum ClientEventUnderlyingReason
	{
		CANNOT_LOAD_ARTICLE
	}

	@Inject
	public LoggingService()
	{
	}

	/**
	 * Each call returns a new builder, so fields set for one event never carry over into the next.
	 */
	public LogBuilder createLogBuilder()
	{
		return new LogBuilder();
	}

	/**
	 * The fields of one client event.
	 */
	public static class LogBuilder
	{
		private String _issueId;
		private String _articleId;
		private ClientEvent _clientEvent;
		private ClientEventErrorType _errorType;
		private ClientEventUnderlyingReason _underlyingReason;

		public LogBuilder setIssueId(String issueId)
		{
			_issueId = issueId;
			return this;
		}

		public LogBuilder setArticleId(String articleId)
		{
			_articleId = articleId;
			return this;
		}

		public LogBuilder setClientEvent(ClientEvent clientEvent)
		{
			_clientEvent = clientEvent;
			return this;
		}

		public LogBuilder setClientEventErrorType(ClientEventErrorType errorType)
		{
			_errorType = errorType;
			return this;
		}

		public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason underlyingReason)
		{
			_underlyingReason = underlyingReason;
			return this;
		}

		public void send()
		{
			// Unset fields are passed on as null, since send checks none of them. A builder keeps
			// its fields after sending, so calling send again reports the same event.
			DpsLog.i(DpsLogCategory.ANALYTICS, "client event %s: errorType=%s, reason=%s, issueId=%s, articleId=%s",
					_clientEvent, _errorType, _underlyingReason, _issueId, _articleId);
		}
	}
}
