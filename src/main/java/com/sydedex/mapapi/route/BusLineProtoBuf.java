package com.sydedex.mapapi.route;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.sydedex.mapapi.core.CommonProtoBuf;

public final class BusLineProtoBuf
{
    static FileDescriptor descriptor;
    static Descriptor internal_static_BusLineRequest_descriptor;
    static FieldAccessorTable internal_static_BusLineRequest_fieldAccessorTable;
    static Descriptor internal_static_BusLineResponse_descriptor;
    static FieldAccessorTable internal_static_BusLineResponse_fieldAccessorTable;
    static Descriptor internal_static_BusLine_descriptor;
    static FieldAccessorTable internal_static_BusLine_fieldAccessorTable;

    private BusLineProtoBuf()
    {}

    /**
     * "注册所有扩展"
     * @param registry 
     */
    public static void registerAllExtensions(ExtensionRegistry registry)
    {}

    // "定义描述符"
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static 
    {
        // 序列化的 busline.proto 描述，依赖 common.proto
        String[] descriptorData = {
            "\n\rbusline.proto\u001a\fcommon.proto\"\u009e\u0001\n\u000eBusLineRequest\u0012\u0017\n\u0006common\u0018\u0001 \u0002(\u000b2\u0007.Common\u0012\u0010\n\bcityCode\u0018\u0002 \u0002(\t\u0012\u000b\n\u0003ids\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007busName\u0018\u0004 \u0001(\t\u0012\u0013\n\u000bstationName\u0018\u0005 \u0001(\t\u0012\u000e\n\u0006number\u0018\u0006 \u0001(\t\u0012\r\n\u0005batch\u0018\u0007 \u0001(\t\u0012\u000f\n\u0007resData\u0018\b \u0001(\t\"}\n\u000fBusLineResponse\u0012\u0019\n\u0007busLine\u0018\u0001 \u0003(\u000b2\b.BusLine\u0012\r\n\u0005count\u0018\u0002 \u0002(\u0005\u0012\u0012\n\nsearchtime\u0018\u0003 \u0002(\t\u0012\u000e\n\u0006record\u0018\u0004 \u0002(\u0005\u0012\r\n\u0005total\u0018\u0005 \u0002(\u0005\u0012\r\n\u0005cache\u0018\u0006 \u0002(\t\"\u00d9\u0007\n\u0007BusLine\u0012\u000e\n\u0006length\u0018\u0001 \u0002(\t\u0012\f\n\u0004name\u0018\u0002 \u0002(\t\u0012\f\n\u0004type\u0018\u0003 \u0002(\t\u0012\u000e\n\u0006status\u0018\u0004 \u0002(\t\u0012\u000f\n\u0007line_id",
            "\u0018\u0005 \u0002(\t\u0012\u0010\n\bkey_name\u0018\u0006 \u0002(\t\u0012\u0012\n\nfront_name\u0018\u0007 \u0002(\t\u0012\u0015\n\rterminal_name\u0018\b \u0002(\t\u0012\u0012\n\nstart_time\u0018\t \u0002(\t\u0012\u0010\n\bend_time\u0018\n \u0002(\t\u0012\u000f\n\u0007company\u0018\u000b \u0002(\t\u0012\u0013\n\u000bbasic_price\u0018\f \u0002(\t\u0012\u0013\n\u000btotal_price\u0018\r \u0002(\t\u0012\u001a\n\u0012commutation_ticket\u0018\u000e \u0002(\t\u0012\u0013\n\u000bauto_ticket\u0018\u000f \u0002(\t\u0012\u000f\n\u0007ic_card\u0018\u0010 \u0002(\t\u0012\f\n\u0004loop\u0018\u0011 \u0002(\t\u0012\u0013\n\u000bdouble_deck\u0018\u0012 \u0002(\t\u0012\u0013\n\u000bdata_source\u0018\u0013 \u0002(\t\u0012\u000b\n\u0003air\u0018\u0014 \u0002(\t\u0012\u0013\n\u000bdescription\u0018\u0015 \u0001(\t\u0012\r\n\u0005speed\u0018\u0016 \u0001(\t\u0012\u0013\n\u000bfront_spell\u0018\u0017 \u0001(\t\u0012\u0016\n\u000eterminal_spell\u0018\u0018 \u0001(\t\u0012\u0016\n\u000eservice_period\u0018\u0019",
            " \u0001(\t\u0012\u0016\n\u000etime_interval1\u0018\u001a \u0001(\t\u0012\u0011\n\tinterval1\u0018\u001b \u0001(\t\u0012\u0016\n\u000etime_interval2\u0018\u001c \u0001(\t\u0012\u0011\n\tinterval2\u0018\u001d \u0001(\t\u0012\u0016\n\u000etime_interval3\u0018\u001e \u0001(\t\u0012\u0011\n\tinterval3\u0018\u001f \u0001(\t\u0012\u0016\n\u000etime_interval4\u0018  \u0001(\t\u0012\u0011\n\tinterval4\u0018! \u0001(\t\u0012\u0016\n\u000etime_interval5\u0018\" \u0001(\t\u0012\u0011\n\tinterval5\u0018# \u0001(\t\u0012\u0016\n\u000etime_interval6\u0018$ \u0001(\t\u0012\u0011\n\tinterval6\u0018% \u0001(\t\u0012\u0016\n\u000etime_interval7\u0018& \u0001(\t\u0012\u0011\n\tinterval7\u0018' \u0001(\t\u0012\u0016\n\u000etime_interval8\u0018( \u0001(\t\u0012\u0011\n\tinterval8\u0018) \u0001(\t\u0012\u0011\n\ttime_desc\u0018* \u0001(\t\u0012\u0013\n\u000bexpress_way\u0018+ \u0001(\t\u0012\u0012\n\ngpsfile_",
            "id\u0018, \u0001(\t\u0012\u0010\n\bphoto_id\u0018- \u0001(\t\u0012\u0014\n\fphoto_folder\u0018. \u0001(\t\u0012\u0016\n\u000epaper_table_id\u0018/ \u0001(\t\u0012\u0012\n\nstationdes\u00180 \u0001(\t\u0012\u000b\n\u0003xys\u00181 \u0001(\tB*\n\u0017com.mapabc.mapapi.routeB\u000fBusLineProtoBuf"
        };
        BusLineDescriptorAssigner assigner = new BusLineDescriptorAssigner();
        Descriptors.FileDescriptor[] dependencies = new Descriptors.FileDescriptor[1];
        dependencies[0] = CommonProtoBuf.getDescriptor();
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, dependencies, assigner);
    }
}
