package app.ui;

/**
 *  Базовое исключение.
 */
public class AppException extends BaseException {


    /**
     *  Конструктор исключения.
     *
     *  @param errorMessage строка с сообщением
     */
    public AppException(String errorMessage) { super(errorMessage); }

    /**
     *  Конструктор исключения.
     *
     *  @param errorMessage строка с сообщением
     *  @param childThrowable дочернее исключение
     */
    public AppException(String errorMessage, Throwable childThrowable) { super(errorMessage, childThrowable); }

    /**
     *  Конструктор исключения.
     *
     *  @param childThrowable дочернее исключение
     */
    public AppException(Throwable childThrowable) { super(childThrowable); }
}
