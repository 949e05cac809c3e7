package ae.belvetix.dentaleconomicsarabia.library.operation.exceptions;

/**
 * An operation could not finish its bookkeeping.
 */
public class OperationException extends Exception
{
}
