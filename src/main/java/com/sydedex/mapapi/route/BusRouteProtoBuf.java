package com.sydedex.mapapi.route;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.sydedex.mapapi.core.CommonProtoBuf;

public final class BusRouteProtoBuf
{

    // "扩展注册数据"
    public static void registerAllExtensions(ExtensionRegistry registry)
    {
    }

    // "定义描述符"
    public static Descriptors.FileDescriptor getDescriptor()
    {
        return descriptor;
    }

    static
    {
        // 序列化的 busroute.proto 描述，依赖 common.proto
        String[] descriptorData = {
            "\n\u000ebusroute.proto\u001a\fcommon.proto\"\u0099\u0001\n\u000fBusRouteRequest\u0012\u0017\n\u0006common\u0018\u0001 \u0002(\u000b2\u0007.Common\u0012\u0010\n\bcityCode\u0018\u0002 \u0002(\t\u0012\n\n\u0002x1\u0018\u0003 \u0002(\t\u0012\n\n\u0002y1\u0018\u0004 \u0002(\t\u0012\n\n\u0002x2\u0018\u0005 \u0002(\t\u0012\n\n\u0002y2\u0018\u0006 \u0002(\t\u0012\u000b\n\u0003per\u0018\u0007 \u0001(\t\u0012\u0011\n\trouteType\u0018\b \u0001(\t\u0012\u000b\n\u0003ver\u0018\t \u0001(\t\"|\n\u0010BusRouteResponse\u0012\r\n\u0005count\u0018\u0001 \u0002(\u0005\u0012\u0012\n\nsearchtime\u0018\u0002 \u0002(\t\u0012\r\n\u0005cache\u0018\u0003 \u0002(\t\u0012\u001a\n\u0005busv1\u0018\u0004 \u0001(\u000b2\u000b.BusRoutev1\u0012\u001a\n\u0005busv2\u0018\u0005 \u0001(\u000b2\u000b.BusRoutev2\"'\n\nBusRoutev1\u0012\u0019\n\u0007busItem\u0018\u0001 \u0003(\u000b2\b.BusItem\"5\n\u0007BusItem\u0012\f\n\u0004text\u0018\u0001 \u0002(\t\u0012\f\n\u0004coor\u0018\u0002 \u0002(\t\u0012\u000e\n\u0006boun",
            "ds\u0018\u0003 \u0002(\t\"\u001f\n\nBusRoutev2\u0012\u0011\n\u0003bus\u0018\u0001 \u0003(\u000b2\u0004.Bus\"X\n\u0003Bus\u0012\u0019\n\u0007segment\u0018\u0001 \u0003(\u000b2\b.Segment\u0012\u0015\n\rfootEndLength\u0018\u0002 \u0001(\t\u0012\u000e\n\u0006bounds\u0018\u0003 \u0002(\t\u0012\u000f\n\u0007expense\u0018\u0004 \u0001(\t\"\u00cc\u0001\n\u0007Segment\u0012\u0011\n\tstartName\u0018\u0001 \u0002(\t\u0012\u000f\n\u0007endName\u0018\u0002 \u0002(\t\u0012\u000f\n\u0007busName\u0018\u0003 \u0002(\t\u0012\u0015\n\rpassDepotName\u0018\u0004 \u0002(\t\u0012\u0014\n\fdriverLength\u0018\u0005 \u0001(\t\u0012\u0012\n\nfootLength\u0018\u0006 \u0001(\t\u0012\u0016\n\u000epassDepotCount\u0018\u0007 \u0002(\t\u0012\u0016\n\u000ecoordinateList\u0018\b \u0002(\t\u0012\u001b\n\u0013passDepotCoordinate\u0018\t \u0002(\tB+\n\u0017com.mapabc.mapapi.routeB\u0010BusRouteProtoBuf"
        };
        BusRouteDescriptorAssigner assigner = new BusRouteDescriptorAssigner();
        Descriptors.FileDescriptor[] dependencies = new Descriptors.FileDescriptor[1];
        dependencies[0] = CommonProtoBuf.getDescriptor();
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, dependencies, assigner);
    }

    static FileDescriptor descriptor;
    static Descriptor internal_static_BusItem_descriptor;
    static FieldAccessorTable internal_static_BusItem_fieldAccessorTable;
    static Descriptor internal_static_BusRouteRequest_descriptor;
    static FieldAccessorTable internal_static_BusRouteRequest_fieldAccessorTable;
    static Descriptor internal_static_BusRouteResponse_descriptor;
    static FieldAccessorTable internal_static_BusRouteResponse_fieldAccessorTable;
    static Descriptor internal_static_BusRoutev1_descriptor;
    static FieldAccessorTable internal_static_BusRoutev1_fieldAccessorTable;
    static Descriptor internal_static_BusRoutev2_descriptor;
    static FieldAccessorTable internal_static_BusRoutev2_fieldAccessorTable;
    static Descriptor internal_static_Bus_descriptor;
    static FieldAccessorTable internal_static_Bus_fieldAccessorTable;
    static Descriptor internal_static_Segment_descriptor;
    static FieldAccessorTable internal_static_Segment_fieldAccessorTable;

    private BusRouteProtoBuf()
    {
    }

}
