/*
 * Holds one reference per service interface, nineteen in all, each null until a caller assigns it.
 * The class has no methods, so code that reads a field must handle null when that service was
 * never set.
 */
package com.quatetor.api.bean;

import com.quatetor.api.face.AirplayServiceApi;
import com.quatetor.api.face.BallServiceApi;
import com.quatetor.api.face.CastServiceApi;
import com.quatetor.api.face.DorraViaCastServiceApi;
import com.quatetor.api.face.DlnaServiceApi;
import com.quatetor.api.face.ExtraServiceApi;
import com.quatetor.api.face.IjkServiceApi;
import com.quatetor.api.face.MainServiceApi;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.face.MiracastServiceApi;
import com.quatetor.api.face.PairServiceApi;
import com.quatetor.api.face.ProcServiceApi;
import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.api.face.RegistServiceApi;
import com.quatetor.api.face.SharefileServiceApi;
import com.quatetor.api.face.SelneLiaServiceApi;
import com.quatetor.api.face.WebCastServiceApi;
import com.quatetor.api.face.WebServiceApi;
import com.quatetor.api.face.WmServiceApi;

/**
 * The class is final and all its state is public fields, so any holder of the instance can swap a
 * service at any time.
 */
public final class ModuleApi {
    public MainServiceApi mainServiceApi = null;
    public MediaServiceApi mediaServiceApi = null;
    public ProcServiceApi procServiceApi = null;
    public ProtocolServiceApi protocolServiceApi = null;
    public RegistServiceApi registServiceApi = null;
    public WmServiceApi wmServiceApi = null;
    /**
     * AirplayServiceImpl implements AirplayServiceApi and can be stored here.
     */
    public AirplayServiceApi airplayServiceApi = null;
    public CastServiceApi castServiceApi = null;
    public DlnaServiceApi dlnaServiceApi = null;
    public ExtraServiceApi extraServiceApi = null;
    public BallServiceApi ballServiceApi = null;
    public PairServiceApi pairServiceApi = null;
    public WebServiceApi webServiceApi = null;
    public IjkServiceApi ijkServiceApi = null;
    public SharefileServiceApi sharefileServicecApi = null;
    public WebCastServiceApi webCastServiceApi = null;
    public MiracastServiceApi miracastServiceApi = null;
    public SelneLiaServiceApi selneLiaServiceApi = null;
    public DorraViaCastServiceApi dorraViaCastServiceApi = null;

}
