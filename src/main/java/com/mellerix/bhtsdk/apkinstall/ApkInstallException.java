/*
 * Defines the checked exception that the APK install library throws, each carrying an ErrorCode
 * whose built-in English text is the default message. The package-private constructors choose the
 * message: the code's own text, a caller's text, or both joined by a newline, with or without a
 * cause. getErrorCode(int) turns the integer error numbers returned by the service into ErrorCode
 * values, so callers can switch on the enum instead of raw numbers.
 */
package com.mellerix.bhtsdk.apkinstall;

/**
 * Apk インストールライブラリが投げる例外
 */
@SuppressWarnings("serial")
public class ApkInstallException extends Exception
{
	/** エラーコード */
	public enum ErrorCode {
		/** 不明なエラー */
    UNKNOWN("An unknown error occurred."),
		/** サービスがインストールされていない */
		SERVICE_NOT_INSTALLED("The ApkInstallService must be installed."),
		/** サービスが停止された */
		SERVICE_HAS_STOPPED("The ApkInstallService has stopped, please destroy the ApkInstallLibrary instance, re-create and use them."),
		/** サービスバージョンが古すぎる */
		SERVICE_VERSION_TOO_OLD(null),
		/** サービスがkillされた */
		ERROR_SERVICE_HAS_BEEN_KILLED("The ApkInstallService has been killed, please destroy the ApkInstallLibrary instance, re-create and use them."),
		/** パラメータが正しくない */
		ERROR_INVALID_PARAMETER("Invalid parameter."),
		/** インストールファイルが見つからない */
		ERROR_INSTALL_FILE_NOT_FOUND("File not found."),
		/** パッケージ名の取得に失敗 */
		ERROR_GET_PACKAGE_NAME("Failed to get package name."),
		/** パッケージ名取得処理中の時はAPI実行を禁止する */
		ERROR_PACKAGE_NAME_IN_PROCESS("Package name is in process. Please try again later."),
		/** Apk インストールライブラリ 無効化設定に従い無効化されている */
		ERROR_DISABLE("The ApkInstallLibrary is disabled by Administarator."),
		/** Apk インストールライブラリの無効化設定状態取得に失敗 */
		ERROR_SERVICE_DISABLED_CHECK_FAILED("Failed to check disabled of the ApkInstallLibrary."),
		/** 古い結果ファイルが蓄積しているため、新規結果ファイルの作成に失敗 */
		ERROR_OLD_OF_RESULT_DATA_IS_ACCUMULATED("Old result data is accumulated. Please reboot and delete."),
		/** 結果ファイルが存在しない */
		ERROR_RESULT_DATA_NOT_FOUND("Result data not found."),
		/** 結果ファイルの削除に失敗 */
		ERROR_RESULT_DATA_NOT_DELETE("Result data is not deleted."),
		/** 結果ファイルの書き込みに失敗 */
		ERROR_RESULT_DATA_NOT_WRITE("Result data can not be written."),
		/** 結果ファイルの読み込みに失敗 */
		ERROR_RESULT_DATA_NOT_READ("Result data can not be read.");

		/**
		 * Default text for the code; SERVICE_VERSION_TOO_OLD holds null, so it must be thrown
		 * through a constructor that supplies its own message.
		 */
		private final String message;

		/**
		 * コンストラクタ
		 * @param message エラーメッセージを指定する
		 */
		ErrorCode(String message)
		{
			this.message = message;
		}

		/** エラーメッセージに変換します */
		String getErrorMessage()
		{
			return message;	
		}
	};

	private ErrorCode mErrorCode = null;
	
	/**
	 * Uses the caller's message in place of the code's text; ApkInstallLibrary uses it for
	 * SERVICE_VERSION_TOO_OLD, whose own text is null.
	 */
	ApkInstallException(String message, ErrorCode errorCode)
	{
		super(message);
		mErrorCode = errorCode;
	}

	ApkInstallException(ErrorCode errorCode)
	{
		super(errorCode.getErrorMessage());
		mErrorCode = errorCode;
	}

	ApkInstallException(Throwable cause, ErrorCode errorCode)
	{
		// Keeps the code's text as the message while chaining the cause, as when the service
		// package lookup fails with NameNotFoundException.
		super(errorCode.getErrorMessage(), cause);
		mErrorCode = errorCode;
	}

	ApkInstallException(String message, Throwable cause, ErrorCode errorCode)
	{
		super(message, cause);
		mErrorCode = errorCode;
	}

	/**
	 * Appends detail on a new line after the code's text, e.g. UNKNOWN with "timeout" gives "An
	 * unknown error occurred." followed by "timeout" on the next line.
	 */
	ApkInstallException(ErrorCode errorCode, String message)
	{
		super(errorCode.getErrorMessage() + "\n" + message);
		mErrorCode = errorCode;
	}

	/**
	 * 例外の原因となったエラーコードを取得します
	 * @return エラーコード
	 */
	public ErrorCode getErrorCode()
	{
		return mErrorCode;
	}

	/**
	 * サービスのエラー番号をエラーコードに変換します
	 * @param errorNo サービスから返されたエラー番号
	 * @return エラーコード 対応するものがない場合は ErrorCode.UNKNOWN
	 */
	public static ApkInstallException.ErrorCode getErrorCode(int errorNo)
	{
		// Each listed number maps to one code; any other value, such as 3 or 0, reaches the final
		// return and gives UNKNOWN. For example 9 yields ERROR_DISABLE.
		switch (errorNo) {
			case 1:
				return ErrorCode.SERVICE_NOT_INSTALLED;
			case 2:
				return ErrorCode.SERVICE_HAS_STOPPED;
			case 4:
				return ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED;
			case 5:
				return ErrorCode.ERROR_INVALID_PARAMETER;
			case 6:
				return ErrorCode.ERROR_INSTALL_FILE_NOT_FOUND;
			case 7:
				return ErrorCode.ERROR_GET_PACKAGE_NAME;
      case 8:
        return ErrorCode.ERROR_PACKAGE_NAME_IN_PROCESS;
			case 9:
				return ErrorCode.ERROR_DISABLE;
			case 10:
				return ErrorCode.ERROR_SERVICE_DISABLED_CHECK_FAILED;
			case 11:
				return ErrorCode.ERROR_OLD_OF_RESULT_DATA_IS_ACCUMULATED;
			case 12:
				return ErrorCode.ERROR_RESULT_DATA_NOT_FOUND;
			case 13:
				return ErrorCode.ERROR_RESULT_DATA_NOT_DELETE;
			case 14:
				return ErrorCode.ERROR_RESULT_DATA_NOT_WRITE;
			case 15:
				return ErrorCode.ERROR_RESULT_DATA_NOT_READ;
		}
		return ErrorCode.UNKNOWN;
	}
}
