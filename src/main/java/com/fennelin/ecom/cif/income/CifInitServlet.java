package com.fennelin.ecom.cif.income;

import com.fennelin.ecom.cif.data.RecorderThread;
import com.fennelin.ecom.cif.file.ChargeFileNameCreator;
import com.fennelin.ecom.cif.file.SuffixGenerator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Starts the charge files of /ecom and /tel: suffix numbering, the file name creator and the
 * recorder thread that writes the queued charges.
 */
public class CifInitServlet extends HttpServlet {
	private static final long serialVersionUID = 2180946236725618930L;

	private RecorderThread recorder;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		SuffixGenerator.getInstance().init();
		recorder = new RecorderThread();
		// registered before init, which may announce the file at once
		ChargeFileNameCreator.getInstance().addFileNameCreatedListener(recorder);
		ChargeFileNameCreator.getInstance().init();
		recorder.start();
	}

	@Override
	public void destroy() {
		super.destroy();

		recorder.destory();
		ChargeFileNameCreator.getInstance().destory();
	}
}
